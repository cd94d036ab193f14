/*
 * Encrypts and decrypts strings with AES, turning ciphertext into Base64 text and back. Each
 * public method first picks a key string, falling back to keyValue when the given one is null or
 * empty. It then derives an AES key from that string through setKey and passes the bytes to
 * getEncCode or getDesCode. The same key string always yields the same key, which is what lets
 * decrypt undo encrypt. encrypt absorbs every failure and returns an empty string, while decrypt
 * rethrows failures as IllegalStateException.
 */
package com.ts.core.system.security;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import java.util.Base64;

public class EncryptUtil {
    
    /**
     * Default key string, used by both encrypt and decrypt whenever the caller passes a null or
     * empty key.
     */
    private static String keyValue = "CHANGE_ME";
    
    /**
     * Used both for KeyGenerator and for Cipher.getInstance; because no mode or padding is named,
     * the provider's defaults for AES apply.
     */
    private static String generator = "AES";
    
    //根据参数生成KEY
    @SuppressWarnings("deprecation")
	private static Key setKey(String strKey)
    {
        // Returns null if the algorithm or the SUN SHA1PRNG provider is unavailable; the null key
        // then makes Cipher.init fail inside getEncCode or getDesCode.
        try
        {
            KeyGenerator _generator = KeyGenerator.getInstance(generator);
            SecureRandom secureRandom = null;
            secureRandom = SecureRandom.getInstance("SHA1PRNG", "SUN");
            //以密钥字符串作为种子，使生成的密钥固定
            secureRandom.setSeed(strKey.getBytes());
            // init with only a SecureRandom leaves the key size at the provider's default for AES.
            _generator.init(secureRandom);
            Key key = _generator.generateKey();
            _generator = null;
            return key;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        return null;
    }

    /** 
     * 加密String明文输入,String密文输出 
     * @param data
     * @param keyStr
     * @return
     */
    public  static String encrypt(String data, String keyStr)
    {
    	//如果值为NULL，返回空字符串
    	if(null == data)
    		return "";
        // The MIME encoder breaks output into lines of at most 76 characters separated by '\n';
        // decrypt's MIME decoder skips those line breaks, so multi-line ciphertext still decodes.
        Base64.Encoder base64en = Base64.getMimeEncoder(76, new byte[] { '\n' }); 
    	//keyStr为空时采用设定的默认key作为密钥
        if(null == keyStr || "".equals(keyStr))
        {
        	keyStr = keyValue;
        }
        Key key = setKey(keyStr);
        
        // 加密
        String value = "";
        try {
            byte[] byteMing = data.getBytes("UTF8");
            // Example: "111111张三" is 12 UTF-8 bytes; with the default PKCS5 padding this becomes
            // one 16-byte block, which encodes to 24 Base64 characters on a single line.
            byte[] byteMi = getEncCode(byteMing, key);
            value = base64en.encodeToString(byteMi);
            byteMi = null;
        }
        catch(Exception e )
        {
        	e.printStackTrace();
        }
        // Any failure leaves value as "", the same result as null input.
        return value;
    }
    
    /** 
     * 加密以byte[]明文输入,byte[]密文输出 
     * @param byteS
     * @return
     */
    private static byte[] getEncCode(byte[] byteS, Key key)
    {
        // Returns null instead of throwing when the cipher cannot be created, initialised or run;
        // encrypt then throws while encoding null, catches that, and returns "".
        byte[] byteFina = null;
        Cipher cipher = null;
        try
        {
            cipher = Cipher.getInstance(generator);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byteFina = cipher.doFinal(byteS);
            cipher = null;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        finally
        {
            cipher = null; 
        }
        
        return byteFina;
    }

    /** 
     * 解密以String密文输入,String明文输出 
     * @param strMi
     * @return
     */
    public static  String decrypt(String strMi, String keyStr)
    {
        // strMi is not null-checked: a null ciphertext makes decode throw, and that surfaces as
        // the IllegalStateException below.
        Base64.Decoder base64De = Base64.getMimeDecoder();
        
        //keyStr为空时采用设定的默认key作为密钥
        if(null == keyStr || "".equals(keyStr))
        {
        	keyStr = keyValue;
        }
        
        Key key = setKey(keyStr);
        String value = "";
        try
        {
            byte[] byteMi = null;
            byte[] byteMing = null;
            byteMi = base64De.decode(strMi);
            byteMing = getDesCode(byteMi, key);
            value = new String(byteMing, "UTF8");
            byteMi = null; 
            byteMing = null; 
        }
        catch ( Exception e )
        {
        	// A wrong key, corrupt Base64 or bad padding all end here, including a null from
        	// getDesCode, which makes the String constructor throw.
        	throw new IllegalStateException("decrypt error", e);
        }
        finally
        {
        	base64De = null;
        }
        
        return value;
    }
    
    /** 
     * 解密以byte[]密文输入,byte[]明文输出 
     * @param byteD
     * @return
     */
    private static byte[] getDesCode(byte[] byteD, Key key)
    {
    	
        // Follows the same null-on-failure pattern as getEncCode; decrypt reports it through the
        // exception that new String(null, ...) raises.
        byte[] byteFina = null;
        Cipher cipher = null;
        
        try
        {
            cipher = Cipher.getInstance(generator);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byteFina = cipher.doFinal(byteD);
            cipher = null;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        finally
        {
            cipher = null; 
        }
        
        return byteFina;
    }
    
    /**
     * Round-trip demo: the empty key makes both calls fall back to keyValue, so the third line
     * printed matches the first.
     */
    public static void main(String[] args) throws Exception
    { 
    	String source = "111111张三";
        System.out.println("原文: " + source);
        
        String key="";
    	
        // 加密
        String encryptData = EncryptUtil.encrypt(source, key);
        
        System.out.println("加密后: " + encryptData);

        String decryptData = EncryptUtil.decrypt(encryptData, key);
        
        System.out.println("解密后: " + decryptData);
    }
}

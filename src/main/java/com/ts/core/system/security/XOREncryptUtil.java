/*
 * Scrambles strings by XOR-ing each char with a mask built from keyValue, which is read as a bit
 * pattern: a '1' char sets a bit and any other char clears it. encrypt and decrypt run the same
 * steps, and XOR with the same mask twice gives back the input, so either one undoes the other.
 */
package com.ts.core.system.security;

/**
 * 异或加密工具类
 * 
 */
public class XOREncryptUtil
{  
    //密钥位串，'1'表示置位
    private static String keyValue = "CHANGE_ME";
 
    /**
     * Flips bits of the first n chars of buf in place; n must not exceed the length of either
     * array.
     */
    public static void xor(char[] buf, char[] uckey, int n)
    {  
        for(int i = 0; i < n; i++)
        {  
            buf[i] = (char) (buf[i] ^ uckey[i]);  
        }  
    }
 
    public static String encrypt(String str)
    {  
    	char plain[] = str.toCharArray();
    	char key[] = keyValue.toCharArray();
    	  
        char uckey[] = new char[plain.length];
        
        int len = plain.length;
        int keyLen = key.length;
  
        // Builds 8 mask bits per plaintext char while cycling through the key; bit i goes into
        // uckey[i / 8] at 0x80 >> i % 8, so only the low byte of each char is masked. With the key
        // "10", each mask char becomes 0xAA.
        for(int i = 0; i < len * 8; i++)
        {  
            if(key[i % keyLen] == '1')
                uckey[i / 8] |= 0x80 >> i % 8;  
            else  
            	uckey[i / 8] &= ~0x80 >> i % 8;  
        }  

        xor(plain, uckey, plain.length);

        String result = "";
        for (char c : plain) {
        	result += c;
        }

        return result;
    }
    
    public static String decrypt(String str)
    {  
    	char plain[] = str.toCharArray();
    	char key[] = keyValue.toCharArray();
    	  
        char uckey[] = new char[plain.length];
        
        int len = plain.length;
        int keyLen = key.length;
  
        for(int i = 0; i < len * 8; i++)
        {  
            if(key[i % keyLen] == '1')
                uckey[i / 8] |= 0x80 >> i % 8;  
            else  
            	uckey[i / 8] &= ~0x80 >> i % 8;  
        }  

        xor(plain, uckey, plain.length);

        String result = "";
        for (char c : plain) {
        	result += c;
        }

        return result;
    }
    
    public static void main(String args[]){
    	String str = "111111";
        String  encryptStr = encrypt(str);
        System.out.println("加密后：" + encryptStr);
        String  decryptStr = decrypt(encryptStr);
        System.out.println("解密后：" + decryptStr);
    }
}

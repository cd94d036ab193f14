package com.ts.core.api.htmlparser;

/**
 * getText and setText work only on the content between the comment delimiters, not on the
 * delimiters.
 */
public interface Remark extends Node {
    /**
     * Get the raw text of the remark node.
     * @return The remark (string between the &lt;!-- and --&gt;).
     */
    @Override
    public String getText ();

    /**
     * Set the text of the remark node.
     * Use this method cautiously. Altering the tag contents may
     * produce unparsable or unrecognizable tags.
     * @param text The new text for the tag. This is everything between
     * the opening '&lt;!--' and the closing '--&gt;'
     */
    @Override
    public void setText (String text);
}

package com.ts.core.api.htmlparser;

/**
 * A string node holding raw text; setText can make the markup unparsable.
 */
public interface Text extends Node {
	/**
     * Get the raw text of the string node.
     * @return The text string.
     */
    @Override
    public String getText ();

    /**
     * Set the text of the string node.
     * Use this method cautiously. Altering the string contents may
     * produce unparsable or unrecognizable Strings.
     * @param text The new text for the string.
     */
    @Override
    public void setText (String text);
}

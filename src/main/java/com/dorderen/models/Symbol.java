package com.dorderen.models;

/**
 * One entry of a Morse alphabet: originalValue is the character, convertedValue its code.
 */
public class Symbol {

    private String originalValue;
    private String convertedValue;

    public String getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getConvertedValue() {
        return convertedValue;
    }

    public void setConvertedValue(String convertedValue) {
        this.convertedValue = convertedValue;
    }
}

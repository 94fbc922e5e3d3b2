package com.dorderen.models;

/**
 * One saved conversion. Gson stores it by field name, so the JSON keys are "name", "type" and
 * "content"; type is Constants.CONTENT_IS_TEXT or Constants.CONTENT_IS_MORSE.
 */
public class MorseObject {

    private String name;
    private String type;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

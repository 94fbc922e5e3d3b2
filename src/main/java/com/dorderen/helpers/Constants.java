/*
 * Holds shared values for the app as static fields on one class: int codes for Morse standards,
 * difficulty levels and screen styles, string key names that go with those codes and with
 * per-screen text and background colors, and the symbols that set Morse spacing. Each standard has
 * a character gap and a line-break string of matching width, with a wider gap for the American
 * standard. Other strings give XML file names with their root and child tag names. Values are read
 * straight off the class with no instance.
 */
package com.dorderen.helpers;

/**
 * Only static fields are declared here, so the class is used as a namespace, for example
 * Constants.DASH_SYMBOL.
 */
public class Constants {


    //permissions
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 1;

    //background
    public static float DIMMED_BACKGROUND_ALPHA = 0.6f;
    public static float DIMMED_DARK_BACKGROUND_ALPHA = 0.85f;

    //practice to check type
    public static String NUMBER_OF_TASK_IN_PRACTICE_SCREEN_NAME = "numberOfTaskInPracticeScreen";

    //standards
    public static int MORSE_CODE_NULL = 0;
    public static int MORSE_CODE_AMERICAN = 1;
    public static int MORSE_CODE_CONTINENTAL = 2;
    public static int MORSE_CODE_INTERNATIONAL = 3;
    /**
     * The string value here is a key name, not a standard, and is paired with the int codes above.
     */
    public static String MORSE_CODE_TYPE_TO_USE_NAME = "morseCodeTypeName";

    //levels
    public static int BEGINNER_LEVEL = 1;
    public static int INTERMEDIATE_LEVEL = 2;
    public static int ADVANCED_LEVEL = 3;

    //sites names
    public static String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public static String MESSENGER_PACKAGE_NAME = "com.facebook.orca";
    public static String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    public static String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    public static String VIBER_PACKAGE_NAME = "com.viber.voip";

    //text symbols
    public static String SPACE_BETWEEN_TWO_CHARACTERS_AMERICAN_MORSE = "  ";
    public static String SPACE_BETWEEN_TWO_CHARACTERS_NOT_AMERICAN_MORSE = " ";
    /**
     * The gap between words of plain text is one space, the same width as the non-American
     * character gap.
     */
    public static String SPACE_BETWEEN_WORDS_IN_TEXT = " ";
    /**
     * The dot, the dash and the slash are each one-character strings, so they can be compared or
     * concatenated directly as String values.
     */
    public static String DOT_SYMBOLS = ".";
    public static String DASH_SYMBOL = "-";
    public static String SLASH_SYMBOL = "/";
    public static String NEW_LINE_SYMBOL = "\n";
    /**
     * Each line break in code output is padded with the same gap width as its standard: one space
     * on each side here, and two on each side in the American version below.
     */
    public static String NEW_LINE_CODE_SYMBOL = " \n ";
    public static String NEW_LINE_CODE_AMERICAN_SYMBOL = "  \n  ";

    //saved prefs
    public static String TIME_BETWEEN_TWO_SYMBOLS_NAME = "timeBetweenTwoSymbols";
    public static String TIME_SCREEN_FOR_DASH_NAME = "timeScreenForDash";
    public static String TIME_SCREEN_FOR_DOT_NAME = "timeScreenForDot";
    public static String TIME_SCREEN_FOR_SPACE_NAME = "timeScreenForSpace";
    public static String TIME_SCREEN_FOR_SLASH_NAME = "timeScreenForSlash";

    public static String TIME_SOUND_FOR_DASH_NAME = "timeSoundForDash";
    public static String TIME_SOUND_FOR_DOT_NAME = "timeSoundForDot";
    public static String TIME_SOUND_FOR_SPACE_NAME = "timeSoundForSpace";
    public static String TIME_SOUND_FOR_SLASH_NAME = "timeSoundForSlash";

    public static String TIME_FLASH_FOR_DASH_NAME = "timeFlashForDash";
    public static String TIME_FLASH_FOR_DOT_NAME = "timeFlashForDot";
    public static String TIME_FLASH_FOR_SPACE_NAME = "timeFlashForSpace";
    public static String TIME_FLASH_FOR_SLASH_NAME = "timeFlashForSlash";

    public static String TIME_VIBRATE_FOR_DASH_NAME = "timeVibrateForDash";
    public static String TIME_VIBRATE_FOR_DOT_NAME = "timeVibrateForDot";
    public static String TIME_VIBRATE_FOR_SPACE_NAME = "timeVibrateForSpace";
    public static String TIME_VIBRATE_FOR_SLASH_NAME = "timeVibrateForSlash";

    /**
     * This list name is one string, so every saved entry is kept under the same key.
     */
    public static String NAME_OF_SAVED_MORSE_LIST = "saved_morse_list";

    /**
     * These two labels tell whether a content value holds plain text or Morse code.
     */
    public static String CONTENT_IS_TEXT = "Text";
    public static String CONTENT_IS_MORSE = "Morse";

    //lists & xml names and others
    public static String XML_SENTENCES_ROOT_TAG_NAME = "quotes";
    public static String XML_SENTENCES_CHILD_TAG_NAME = "quote";
    public static String XML_WORDS_ROOT_TAG_NAME = "words";
    public static String XML_WORDS_CHILD_TAG_NAME = "word";
    public static String XML_SENTENCES_NAME = "sentences.xml";
    public static String XML_WORDS_NAME = "words.xml";

    /**
     * These two names hold the lists for sentences and for words separately, so sentence and word
     * entries never share a list name.
     */
    public static String NAME_OF_LIST_BEEN_SENTENCES = "beenSentences";
    public static String NAME_OF_LIST_BEEN_WORDS = "beenWords";

    //style of home screen
    public static String HOME_SCREEN_STYLE_NAME = "homeScreenStyle";
    public static int HOME_SCREEN_STYLE_1 = 1;
    public static int HOME_SCREEN_STYLE_2 = 2;
    public static int HOME_SCREEN_STYLE_4 = 3;
    public static int HOME_SCREEN_STYLE_5 = 4;
    public static int HOME_SCREEN_STYLE_6 = 5;
    public static int HOME_SCREEN_STYLE_7 = 6;

    //home screen text color
    public static String HOME_SCREEN_TEXT_COLOR_NAME = "homeScreenTextColor";
    public static String TEXT_COLOR_SETTINGS_HOME = "homeScreenSettingsTextColor";
    public static String TEXT_COLOR_SAVED_HOME = "homeScreenSavedTextColor";
    public static String TEXT_COLOR_IN_CIRCLE_HOME = "homeScreenCircleTextColor";

    //style of settings screen
    public static String SETTINGS_SCREEN_STYLE_NAME = "settingsScreenStyle";
    public static int SETTINGS_SCREEN_STYLE_1 = 1;
    public static int SETTINGS_SCREEN_STYLE_2 = 2;
    public static String SETTINGS_TEXT_COLOR_NAME = "settingsTextColor";
    public static String SETTINGS_BACK_TEXT_COLOR_NAME = "settingsBackTextColor";
    public static String SETTINGS_HEADER_TEXT_COLOR_NAME = "settingsHeaderTextColor";
    public static String SETTINGS_MORE_APPS_TEXT_COLOR_NAME = "moreAppsTextColor";
    /**
     * The value is the name string "privacyPolicyUrl", not an address.
     */
    public static String PRIVACY_POLICY_LINK = "privacyPolicyUrl";

    //style of share popup
    public static String SHARE_POPUP_STYLE_NAME = "sharePopupStyle";
    public static int SHARE_POPUP_STYLE_1 = 1;
    public static int SHARE_POPUP_STYLE_2 = 2;
    public static int SHARE_POPUP_STYLE_3 = 3;
    public static String SHARE_TO_POPUP_HEADER_TEXT_COLOR = "shareToPopupHeaderTextColor";
    public static String SHARE_AS_POPUP_HEADER_TEXT_COLOR = "shareAsPopupHeaderTextColor";

    //style of save popup
    public static String SAVE_POPUP_EDIT_TEXT_COLOR = "savePopupTextColor";
    public static String SAVE_POPUP_HEADER_TEXT_COLOR = "savePopupHeaderTextColor";

    /**
     * The saved list has separate color names for the list text, the back control and the header.
     */
    public static String SAVED_LIST_TEXT_COLOR_NAME = "savedListTextColor";
    public static String SAVED_LIST_BACK_TEXT_COLOR_NAME = "savedListBackTextColor";
    public static String SAVED_LIST_HEADER_TEXT_COLOR_NAME = "savedListHeaderTextColor";

    //style of convertion activity
    public static String CONVERTED_SCREEN_STYLE_NAME = "convertedScreenStyle";
    public static int CONVERTED_SCREEN_STYLE_1 = 1;
    public static int CONVERTED_SCREEN_STYLE_2 = 2;
    public static String CONVERTED_SCREEN_STYLE_BACK_TEXT_COLOR_NAME = "convertedScreenBackTextColor";
    /**
     * The stored string is "convertedScreenHomekTextColor", with the extra letter, so any stored
     * value is found only under that exact spelling.
     */
    public static String CONVERTED_SCREEN_STYLE_HOME_TEXT_COLOR_NAME = "convertedScreenHomekTextColor";
    public static String CONVERTED_SCREEN_STYLE_SAVE_TEXT_COLOR_NAME = "convertedScreenSaveTextColor";
    public static String CONVERTED_SCREEN_STYLE_SHARE_TEXT_COLOR_NAME = "convertedScreenShareTextColor";
    public static String CONVERTED_SCREEN_STYLE_SOUND_TEXT_COLOR_NAME = "convertedScreenSoundTextColor";
    public static String CONVERTED_SCREEN_STYLE_VIBRATION_TEXT_COLOR_NAME = "convertedScreenVibrationTextColor";
    public static String CONVERTED_SCREEN_STYLE_FLASH_TEXT_COLOR_NAME = "convertedScreenFlashTextColor";
    public static String CONVERTED_SCREEN_STYLE_SCREEN_TEXT_COLOR_NAME = "convertedScreenScreenTextColor";
    /**
     * These background names split the text areas into top, bottom and a general one.
     */
    public static String CONVERTED_SCREEN_TOP_TEXT_VIEW_BACKGROUND_COLOR = "convertedScreenTopTextViewBackgroundColor";
    public static String CONVERTED_SCREEN_BOTTOM_TEXT_VIEW_BACKGROUND_COLOR = "convertedScreenBottomTextViewBackgroundColor";
    public static String CONVERTED_SCREEN_TEXT_VIEW_BACKGROUND_COLOR = "convertedScreenTextViewBackgroundColor";

    public static String TEXT_COLOR_CONVERT_NAME = "textColorConvert";

    //convertion screen style
    public static String CONVERT_CODE_TO_TEXT_SCREEN_STYLE_NAME = "convertCodeToTextScreenStyle";
    public static int CONVERT_CODE_TO_TEXT_SCREEN_STYLE_1 = 1;
    public static int CONVERT_CODE_TO_TEXT_SCREEN_STYLE_2 = 2;
    //style 1
    public static String CONVERT_CODE_TO_TEXT_BACK_TEXT_COLOR = "convertCodeToTextBackTextColor";
    public static String CONVERT_CODE_TO_TEXT_HELP_TEXT_COLOR = "convertCodeToTextHelpTextColor";
    public static String CONVERT_CODE_TO_TEXT_CONVERT_TEXT_COLOR = "convertCodeToTextConvertTextColor";
    public static String CONVERT_CODE_TO_TEXT_TEXT_VIEW_BACKGROUND_COLOR = "convertCodeToTextTextViewBackgroundColor";

    public static String CONVERT_TEXT_TO_CODE_BACK_TEXT_COLOR = "convertTextToCodeBackTextColor";
    public static String CONVERT_TEXT_TO_CODE_HELP_TEXT_COLOR = "convertTextToCodeHelpTextColor";
    public static String CONVERT_TEXT_TO_CODE_CONVERT_TEXT_COLOR = "convertTextToCodeConvertTextColor";
    public static String CONVERT_TEXT_TO_CODE_TEXT_VIEW_BACKGROUND_COLOR = "convertTextToCodeTextViewBackgroundColor";

    //choose level activity
    public static String CHOOSE_STANDARD_BACK_TEXT_COLOR = "chooseStandardBackTextColor";
    public static String CHOOSE_STANDARD_HEADER_TEXT_COLOR = "chooseStandardHeaderTextColor";
    public static String CHOOSE_STANDARD_INTERNATIONAL_TEXT_COLOR = "chooseStandardInternationalTextColor";
    public static String CHOOSE_STANDARD_CONTINENTAL_TEXT_COLOR = "chooseStandardContinentalTextColor";
    public static String CHOOSE_STANDARD_AMERICAN_TEXT_COLOR = "chooseStandardAmericanTextColor";

    /**
     * Each of the three levels has its own header, middle and footer color name.
     */
    public static String CHOOSE_LEVEL_BACK_TEXT_COLOR = "chooseLevelBackTextColor";
    public static String CHOOSE_LEVEL_HEADER_TEXT_COLOR = "chooseLevelHeaderTextColor";
    public static String CHOOSE_LEVEL_BEGINNER_HEADER_TEXT_COLOR = "chooseLevelBeginnerHeaderTextColor";
    public static String CHOOSE_LEVEL_BEGINNER_MIDDLE_TEXT_COLOR = "chooseLevelBeginnerMiddleTextColor";
    public static String CHOOSE_LEVEL_BEGINNER_FOOTER_TEXT_COLOR = "chooseLevelBeginnerFooterTextColor";
    public static String CHOOSE_LEVEL_INTERMEDIATE_HEADER_TEXT_COLOR = "chooseLevelIntermediateHeaderTextColor";
    public static String CHOOSE_LEVEL_INTERMEDIATE_MIDDLE_TEXT_COLOR = "chooseLevelIntermediateMiddleTextColor";
    public static String CHOOSE_LEVEL_INTERMEDIATE_FOOTER_TEXT_COLOR = "chooseLevelIntermediateFooterTextColor";
    public static String CHOOSE_LEVEL_ADVANCED_HEADER_TEXT_COLOR = "chooseLevelAdvancedHeaderTextColor";
    public static String CHOOSE_LEVEL_ADVANCED_MIDDLE_TEXT_COLOR = "chooseLevelAdvancedMiddleTextColor";
    public static String CHOOSE_LEVEL_ADVANCED_FOOTER_TEXT_COLOR = "chooseLevelAdvancedFooterTextColor";

    public static String PRACTICE_SCREEN_COLOR_TEXT_TO_GUESS_NAME = "practiceScreenColorTextToGuess";
    /**
     * The stored string reads "practiceScreenColorTexToCheck", with "Tex", so a lookup must use
     * this constant and not a retyped name.
     */
    public static String PRACTICE_SCREEN_COLOR_TEXT_TO_CHECK_NAME = "practiceScreenColorTexToCheck";
    public static String PRACTICE_SCREEN_BACK_TEXT_COLOR_NAME = "practiceScreenBackTextColor";
    public static String PRACTICE_SCREEN_HINT_TEXT_COLOR_NAME = "practiceScreenHintTextColor";
    public static String PRACTICE_SCREEN_TOP_TEXT_VIEW_BACKGROUND_COLOR_NAME = "practiceScreenTopTextViewBackgroundColor";
    public static String PRACTICE_SCREEN_BOTTOM_TEXT_VIEW_BACKGROUND_COLOR_NAME = "practiceScreenBottomTextViewBackgroundColor";

    /**
     * The first two values both end in "ScoreAndTime" and differ only in "TextView" and
     * "TextBold".
     */
    public static String FINISH_SCREEN_TEXT_VIEW_COLOR_NAME = "finishScreenTextViewColorScoreAndTime";
    public static String FINISH_SCREEN_TEXT_BOLD_COLOR_NAME = "finishScreenTextBoldColorScoreAndTime";
    public static String FINISH_SCREEN_BACK_TEXT_COLOR_NAME = "finishScreenBackTextColor";
    public static String FINISH_SCREEN_HOME_TEXT_COLOR_NAME = "finishScreenHomeTextColor";
    public static String FINISH_SCREEN_CONTINUE_TEXT_COLOR_NAME = "finishScreenContinueTextColor";
    public static String FINISH_SCREEN_SHARE_TEXT_COLOR_NAME = "finishScreenShareTextColor";

    /**
     * The alphabet screen has two style codes, 1 and 2, like most other screens here.
     */
    public static String ALPHABET_SCREEN_STYLE_NAME = "alphabetScreenStyle";
    public static int ALPHABET_SCREEN_STYLE_1 = 1;
    public static int ALPHABET_SCREEN_STYLE_2 = 2;

    public static String ALPHABET_SCREEN_BUTTONS_HOLDER_BACKGROUND_COLOR = "alphabetScreenButtonsHolderBackgroundColor";
    public static String ALPHABET_SCREEN_LETTERS_TEXT_COLOR = "alphabetScreenLettersTextColor";
    public static String ALPHABET_SCREEN_CODE_TEXT_COLOR = "alphabetScreenCodeTextColor";
    public static String ALPHABET_SCREEN_ACTIVE_BTN_TEXT_COLOR = "alphabetScreenActiveBtnTextColor";
    public static String ALPHABET_SCREEN_NOT_ACTIVE_BTN_TEXT_COLOR = "alphabetScreenNotActiveBtnTextColor";
    public static String ALPHABET_SCREEN_RULES_TEXT_COLOR = "alphabetScreenRulesTextColor";

    /**
     * There is one alphabet file per Morse standard. All three share the same tag names below.
     */
    public static String MORSE_INTERNATIONAL_ALPHABET_XML_NAME = "morse_international.xml";
    public static String MORSE_CONTINENTAL_ALPHABET_XML_NAME = "morse_continental.xml";
    public static String MORSE_AMERICAN_ALPHABET_XML_NAME = "morse_american.xml";
    /**
     * The root tag is "Symbols" and each entry uses the tag "Symbol". Both are capitalized, unlike
     * the lowercase tags of the sentences and words files.
     */
    public static String MORSE_ALPHABET_ROOT_TAG_NAME = "Symbols";
    public static String MORSE_ALPHABET_CHILD_TAG_NAME = "Symbol";

}

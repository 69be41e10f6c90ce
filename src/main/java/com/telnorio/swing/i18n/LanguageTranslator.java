package com.telnorio.swing.i18n;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * This utility class is a supporter of of i18n developing.
 *
 * @see Native2Ascii
 */
public class LanguageTranslator {

    private static final String DELIMITER = ",";

    /** 이 클래스는 타국어번역팩의 타국어번역 사전 데이터를 관리하며, 이러한 기능을 공유하기 위해 싱글톤 패턴으로 구현된다. */
    private static final LanguageTranslator instance = new LanguageTranslator();

    /** 타국어 문자열이 저장되어 있는 타국어번역팩 */
    private Properties properties;

    /** 싱글톤 패턴을 위해 default constructor를 private으로 선언함 */
    private LanguageTranslator() {
        properties = new Properties();
    }

    public static LanguageTranslator getInstance() {
        return instance;
    }

    public void initialize(String languagePackFilePath) throws FileNotFoundException, IOException {
        File resourceBundlePath = new File(languagePackFilePath);
        if (resourceBundlePath == null) return;
        // A path that is missing or not a regular file returns silently, keeping earlier entries.
        if (resourceBundlePath.exists() == false) return;
        if (resourceBundlePath.isFile() == false) return;

        String contents = Native2Ascii.nativeToAscii(resourceBundlePath);
        this.properties.load(new ByteArrayInputStream(contents.getBytes()));
    }

    public char getCharacter(String key) {
        // The key must exist with a non-empty value; a null or empty value makes charAt throw.
        return this.properties.getProperty(key).charAt(0);
    }

    public String getString(String key) {
        return this.properties.getProperty(key);
    }

    public String getString(String key, String defaultValue) {
        return this.properties.getProperty(key, defaultValue);
    }

    public String[] getStringArray(String key) {
        String value = this.properties.getProperty(key);
        // A missing key throws here. Parts are not trimmed and trailing empty parts are dropped:
        // "a,,b," gives [a, , b].
        return value.split(DELIMITER);
    }

    public String getEncoded(String string) {
        return Native2Ascii.nativeToAscii(string);
    }
}

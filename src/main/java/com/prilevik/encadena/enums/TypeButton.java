/*
 * Each constant carries the fallback word that ButtonImage draws when the text it is given is null
 * or empty.
 */
package com.prilevik.encadena.enums;

/**
 * Buttons, with the word a button of that type shows when it is given no text.
 */
public enum TypeButton {
    CONFIG("Config"), PLAY("Play"), RANKING("Ranking"), INFORMATION("Info"), SHARE("Share"),
    LINK("Games"), EXIT("Exit"), PAUSE("Pause"), RETRY("Retry"), BACK("Back"), SYNCRO("Sync");

    public final String word;

    TypeButton(String word) {
        this.word = word;
    }
}

package com.alvavo.game.pokermachinelite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

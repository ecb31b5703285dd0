package de.brivaren.audioguide.energiecottbus;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}

package net.converter;

/**
 * Name of the plain Gson response converter; EncryptConverterFactory reports its own errors under
 * it.
 */
public final class GsonResponseConverterFactory {
    /**
     * Private constructor: the class only supplies a name and is never built.
     */
    private GsonResponseConverterFactory() {
    }
}

package config;

/**
 * Build settings of the SDK.
 */
public class SdkConfig {
    /**
     * When true, init ends the app unless the backend lists this package.
     */
    public static final boolean checkPackageName = true;
}

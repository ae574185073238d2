package norbedor.edit.photoedit.AdView.b.c;

/**
 * getCurrentItem returns one of these constants.
 */
public enum AdProvider {

        // ------------ List of Companies which provide ads --------------
        ADMOB, FACEBOOK, UNITY
}

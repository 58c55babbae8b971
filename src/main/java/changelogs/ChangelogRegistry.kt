/*
 * Holds the fixed changelog entries, each tied to the feature that gates it.
 */
package changelogs

import pl.edu.velvaro.mobilny.usosapi.Feature

/** The changes of this version, by the key under which each is remembered as seen, in the order shown. */
object ChangelogRegistry {
    /**
     * linkedMapOf keeps insertion order, so entries come out in the order written here; each text
     * carries its own trailing newline.
     */
    val changelogs: Map<String, ChangelogEntry> = linkedMapOf(
        "1.14.1-mcard" to ChangelogEntry(
            "• Order, follow and revoke your mCard in the mCitizen section.\n",
            Feature.Module.MCitizen
        ),
        "1.14.1-installments" to ChangelogEntry(
            "• Choose an installment plan for a payment.\n",
            Feature.Module.Payments
        ),
        "1.14.1-wordpress" to ChangelogEntry(
            "• News from the university's website in the news list.\n",
            Feature.ModuleElement.News.Wordpress
        ),
    )
}

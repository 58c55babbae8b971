package changelogs

import pl.edu.velvaro.mobilny.usosapi.Feature

/** One change the changelog dialog tells of; [feature] (if any) must be enabled for it to be shown. */
class ChangelogEntry(val text: String, val feature: Feature? = null)

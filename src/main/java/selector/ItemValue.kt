package selector

/** The value of a SelectorView item; PREVIEW fills the layout editor's preview. */
enum class ItemValue {
    PREVIEW,
}

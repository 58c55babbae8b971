package app.schedule

class LayoutGroup(group: OverlapGroup) {
    val startDate = group.startDate
    val endDate = group.endDate
    val columns: ArrayList<CalculatedElement>
    val columnCount: Int
    init {
        // End of the last element placed in each column; index i is column i + 1.
        val colEndDates = ArrayList<Int>()
        // Elements are placed in stored order, so a later element can only take a column freed
        // before its start.
        columns = ArrayList(group.elements.map { element ->
            val elStart = element.startDate
            val elEnd = element.endDate
            // Reuse the first column that is free by the element's start, else open a new one; columns count from 1
            val col = colEndDates.indexOfFirst { it <= elStart }.let {
                if (it == -1) {
                    colEndDates.add(elEnd)
                    colEndDates.size
                } else {
                    colEndDates[it] = elEnd
                    it + 1
                }
            }
            CalculatedElement(element, col)
        })
        // Overlapping elements push this up; an empty group leaves zero columns.
        columnCount = colEndDates.size
    }
}

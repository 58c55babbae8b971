/*
 * Orders terms by finish date with the latest first, since the arguments are swapped.
 */
package courses.registration

import pl.edu.velvaro.mobilny.entities.Term

class TermDateComparator : Comparator<Term> {
    override fun compare(term1: Term, term2: Term): Int =
        compareValues(term2.finishDate, term1.finishDate)
}

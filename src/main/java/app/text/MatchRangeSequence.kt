/*
 * Lazily splits input into the ranges between matches that finder reports, starting from start
 * clamped to the input. When limit is positive, at most limit ranges are produced and the last one
 * covers the rest. finder gets the search index and returns a match start and length, or null once
 * no match is left.
 */
package app.text

class MatchRangeSequence(
    val input: CharSequence,
    val start: Int,
    val limit: Int,
    val finder: (CharSequence, Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {

  override fun iterator(): Iterator<IntRange> {
    return object : Iterator<IntRange> {
      private var nextState: Int = -1

      private var nextItem: IntRange? = null

      private var counter = 0

      private var nextSearchIndex = start.coerceIn(0, input.length)

      private var startIndex = start.coerceIn(0, input.length)

      /**
       * nextState -1 means not yet computed, 0 means finished and 1 means an item is ready; e.g.
       * "a,b" with a comma finder yields 0..0, then 2..2, then ends.
       */
      private fun calculateNext() {
        val index = nextSearchIndex
        if (index < 0) {
          nextState = 0
          nextItem = null
          return
        }

        // With limit 2, the second call reaches the limit and returns the remainder.
        if (limit > 0 && ++counter >= limit || index > input.length) {
          nextItem = startIndex until input.length
          nextState = 1
          nextSearchIndex = -1
        } else {
          val r = finder(input, nextSearchIndex)
          val (index, length) = if (r == null) {
            nextItem = startIndex until input.length
            nextState = 1
            nextSearchIndex = -1
            return
          } else r
          nextItem = startIndex until index
          startIndex = index + length
          // After an empty match the search moves ahead by one, while the next range still starts
          // at the match.
          nextSearchIndex = startIndex + (if (length == 0) 1 else 0) // step past an empty match
          nextState = 1
        }
      }

      override fun next(): IntRange {
        if (nextState == -1)
          calculateNext()
        if (nextState == 0)
          throw NoSuchElementException()
        val result = nextItem as IntRange
        nextItem = null
        nextState = -1
        return result
      }

      override fun hasNext(): Boolean {
        if (nextState == -1)
          calculateNext()
        return nextState == 1
      }
    }
  }
}

/*
 * Checks that the match-range sequence yields the spans between matches found by a finder, here
 * one that finds the next comma.
 */
package app.text;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.ranges.IntRange;
import org.junit.Test;

public class MatchRangeSequenceTest {

  private static List<String> split(String input, int limit) {
    MatchRangeSequence sequence = new MatchRangeSequence(input, 0, limit, (text, from) -> {
      int at = text.toString().indexOf(',', from);
      // The finder gives the match start and its length, 1 for a comma, or null once no comma is
      // left after from.
      return at < 0 ? null : new Pair<>(at, 1);
    });
    List<String> parts = new ArrayList<>();
    for (IntRange range : kotlin.sequences.SequencesKt.asIterable(sequence)) {
      // Ranges are inclusive, so the end index passed to substring is last + 1.
      parts.add(input.substring(range.getFirst(), range.getLast() + 1));
    }
    return parts;
  }

  @Test
  public void splitsBetweenMatches() {
    assertEquals(List.of("a", "b"), split("a,b", 0));
  }

  @Test
  public void aLimitLeavesTheRestUnsplit() {
    // With a limit of 2 the sequence stops after two parts, and the last part keeps the remaining
    // commas.
    assertEquals(List.of("a", "b,c"), split("a,b,c", 2));
  }
}

package kotlin.comparisons;

import java.util.Comparator;

import kotlin.jvm.functions.Function1;

public final class ComparisonsKt extends ComparisonsKt___ComparisonsKt {
  /**
   * Returns a comparator that compares objects by values returned by the specified selector functions.
   */
  public static <T> Comparator<T> compareBy(
      Function1<? super T, ? extends Comparable<?>>... selectors) {
    // Selectors are tried in order, and a later one only breaks ties left by earlier ones.
    return ComparisonsKt__ComparisonsKt.compareBy(selectors);
  }

  /**
   * Returns the greater of two values.
   */
  public static <T extends Comparable<? super T>> T maxOf(T a, T b) {
    // When a and b compare equal, a is returned.
    return ComparisonsKt___ComparisonsJvmKt.maxOf(a, b);
  }

  /**
   * Compares two comparable values using their natural order.
   */
  public static <T extends Comparable<?>> int compareValues(T a, T b) {
    // A null value sorts before any non-null value.
    return ComparisonsKt__ComparisonsKt.compareValues(a, b);
  }
}

/*
 * Collects float samples under string names as RunningAverage objects, but only while enabled is
 * true. scoreComparator orders ValuePair entries by their Float second value, highest first.
 */
package unnamed;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ValueTracker {

    /**
     * Keyed by name and filled lazily: the first sample for a name creates its RunningAverage.
     */
    public final Map values = new HashMap();

    /**
     * Starts false, so trackValue ignores all samples until setEnabled(true) is called.
     */
    public boolean enabled = false;

    public final Set pending = new CompactSet();

    public final Comparator scoreComparator = new Comparator() {
        public int compareScores(ValuePair left, ValuePair right) {
            float leftValue = (Float) left.second;
            float rightValue = (Float) right.second;
            // Descending order: scores 0.9 and 0.5 return -1, so 0.9 sorts first; equal scores, or
            // any comparison involving NaN, return 0.
            if (rightValue > leftValue) {
                return 1;
            }
            return leftValue > rightValue ? -1 : 0;
        }

        @Override // java.util.Comparator
        public int compare(Object first, Object second) {
            return compareScores((ValuePair) first, (ValuePair) second);
        }
    };

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void trackValue(String name, float value) {
        // Disabled tracking returns before touching the map, so no entry is created for the name.
        if (!this.enabled) {
            return;
        }
        RunningAverage average = (RunningAverage) this.values.get(name);
        if (average == null) {
            average = new RunningAverage();
            this.values.put(name, average);
        }
        average.add(value);
        if (name.equals("__container")) {
            Iterator iterator = this.pending.iterator();
            if (iterator.hasNext()) {
                ElementCheck.check(iterator.next());
                throw null;
            }
        }
    }
}

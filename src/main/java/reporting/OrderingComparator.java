/*
 * A comparator with two modes chosen by kind. Mode 0 compares PendingReport objects through
 * compareWith; any other value compares File objects through a_2.a.
 */
package reporting;

import f4.a_2;

import java.io.File;
import java.util.Comparator;

public final class OrderingComparator implements Comparator {
    public final int kind;

    public OrderingComparator(int kind) {
        this.kind = kind;
    }

    public final int compare(Object first, Object second) {
        // kind 0 orders pending reports, any other kind orders files
        switch (this.kind) {
            case 0:
                PendingReport pendingReport = (PendingReport) first;
                PendingReport other = (PendingReport) second;
                // Only the second report is null-checked; a null there throws before compareWith
                // runs.
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(other, "o2");
                return pendingReport.compareWith(other);
            default:
                return a_2.a((File) first, (File) second);
        }
    }
}

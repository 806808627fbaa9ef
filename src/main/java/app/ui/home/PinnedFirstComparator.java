/*
 * Comparator that places favorite users before non-favorites.
 */
package app.ui.home;

import com.tortara.app.domain.model.User;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders pinned users before the others.
public final class PinnedFirstComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // The arguments are swapped: with a a favorite and b not, this is compareValues(false,
        // true) = -1, so a comes first.
        return ComparisonsKt.compareValues(((User) b).isFavorite(), ((User) a).isFavorite());
    }
}

/*
 * Implementation of LibraryVersionProvider that turns a set of library dependencies into one
 * space-separated "name/version" string, built once at construction. It also keeps a reference to
 * the repository it was given.
 */
package app.pelsafen;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionList implements LibraryVersionProvider {
    public final String versionString;

    public final LibraryVersionRepository versionRepository;

    public LibraryVersionList(Set<LibraryDependency> set, LibraryVersionRepository versionRepository) {
        // Computed once; later changes to the set do not alter the string.
        versionString = formatVersionString(set);
        this.versionRepository = versionRepository;
    }

    // Joins the entries as "name/version", separated by spaces.
    public static String formatVersionString(Set<LibraryDependency> set) {

        StringBuilder stringBuilder = new StringBuilder();
        // An explicit iterator lets hasNext() put a space only between entries: {a/1, b/2} gives
        // "a/1 b/2" in the set's iteration order, and an empty set gives "".
        for (Iterator<LibraryDependency> it = set.iterator(); it.hasNext(); ) {
            LibraryDependency libraryDependency = it.next();
            stringBuilder.append(((LibraryVersion) libraryDependency).libraryName);
            stringBuilder.append('/');
            stringBuilder.append(((LibraryVersion) libraryDependency).version);
            if (it.hasNext()) {
                stringBuilder.append(' ');
            }
        }
        return stringBuilder.toString();
    }
}

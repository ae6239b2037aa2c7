/*
 * Process-wide registry of library dependencies, created lazily with double-checked locking.
 * Callers read it through an unmodifiable view.
 */
package app.pelsafen;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Lazily created singleton holding the registered libraries.
 */
public class LibraryVersionRepository {
    public final Set<LibraryDependency> libraries = new HashSet<>();

    /**
     * volatile lets threads that skip the lock still see a fully constructed instance.
     */
    public static volatile LibraryVersionRepository instance;

    public static LibraryVersionRepository getInstance() {
        // Local copy reads the volatile field once on the fast path.
        LibraryVersionRepository libraryVersionRepository = instance;
        if (libraryVersionRepository == null) {
            synchronized (LibraryVersionRepository.class) {
                // Re-checked under the lock so two racing first callers create only one instance.
                libraryVersionRepository = instance;
                if (libraryVersionRepository == null) {
                    libraryVersionRepository = new LibraryVersionRepository();
                    instance = libraryVersionRepository;
                }
            }
        }
        return libraryVersionRepository;
    }

    /*
     * Get an unmodifiable view of the registered libraries.
     */
    public Set<LibraryDependency> getLibraries() {
        // The returned view is live, so later additions to libraries show through it.
        synchronized(libraries) {
            return Collections.unmodifiableSet(libraries);
        }
    }
}

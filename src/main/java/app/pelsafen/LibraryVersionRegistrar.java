package app.pelsafen;

import d.b.c.e.h;

/**
 * Builds the version provider from the registered library versions.
 */
public final class LibraryVersionRegistrar implements h {
    public static final LibraryVersionRegistrar INSTANCE = new LibraryVersionRegistrar();

    /**
     * Each call creates a new list; the repository is always the shared singleton.
     */
    @Override
    public Object a(d.b.c.e.a_2 container) {
        return new LibraryVersionList(container.c(LibraryDependency.class), LibraryVersionRepository
                .getInstance());
    }
}

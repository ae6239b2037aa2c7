/*
 * Firebase ComponentFactory that builds the version provider when the component container requests
 * it.
 */
package app.pelsafen;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds the version provider from the registered library versions.
 */
public final class LibraryVersionRegistrar implements ComponentFactory<LibraryVersionProvider> {
    /**
     * Shared stateless instance, so one factory object can be registered.
     */
    public static final LibraryVersionRegistrar INSTANCE = new LibraryVersionRegistrar();

    @Override
    public LibraryVersionProvider create(ComponentContainer container) {
        // setOf collects every component registered under LibraryDependency; the repository
        // singleton is passed along with them.
        return new LibraryVersionList(container.setOf(LibraryDependency.class), LibraryVersionRepository
                .getInstance());
    }
}

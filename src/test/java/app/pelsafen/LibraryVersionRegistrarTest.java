/*
 * Checks that LibraryVersionRegistrar, used as a Firebase component factory, joins every
 * LibraryVersion in the LibraryDependency set into one space-separated name/version string. It
 * also checks that LibraryVersion validates its parts in order, compares by value and prints both
 * fields.
 */
package app.pelsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class LibraryVersionRegistrarTest {

    @Test
    public void runtimeJoinsRegisteredVersions() {
        // Runnable::run executes on the calling thread and no registrars are passed, so only the
        // three listed components exist; the provider depends on the whole set, so the runtime
        // hands every registered LibraryVersion to the factory.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.intoSet(new LibraryVersion("fire-core", "19.3.0"), LibraryDependency.class),
                Component.intoSet(new LibraryVersion("fire-iid", "20.0.2"), LibraryDependency.class),
                Component.builder(LibraryVersionProvider.class)
                        .add(Dependency.setOf(LibraryDependency.class))
                        .factory(LibraryVersionRegistrar.INSTANCE).build());

        String text = ((LibraryVersionList) runtime.get(LibraryVersionProvider.class)).versionString;
        // The set's order is the runtime's, so compare the space-separated entries as a set
        assertEquals(new HashSet<>(Arrays.asList("fire-core/19.3.0", "fire-iid/20.0.2")),
                new HashSet<>(Arrays.asList(text.split(" "))));
    }

    @Test
    public void nameIsCheckedBeforeVersion() {
        // With both arguments null, the message names libraryName, which shows that the name is
        // checked first.
        assertEquals("Null libraryName",
                assertThrows(NullPointerException.class, () -> new LibraryVersion(null, null)).getMessage());
        assertEquals("Null version",
                assertThrows(NullPointerException.class, () -> new LibraryVersion("a", null)).getMessage());
    }

    @Test
    public void equalPairsMatchAndPrint() {
        LibraryVersion version = new LibraryVersion("a", "1");
        assertEquals(new LibraryVersion("a", "1"), version);
        // Equal pairs must also hash equally, so they behave as one entry in sets such as the
        // runtime's dependency set.
        assertEquals(new LibraryVersion("a", "1").hashCode(), version.hashCode());
        assertNotEquals(new LibraryVersion("a", "2"), version);
        assertEquals("LibraryVersion{libraryName=a, version=1}", version.toString());
    }
}

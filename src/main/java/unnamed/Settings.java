/*
 * Marker interface that adds nothing to BaseSettings beyond its own type name.
 */
package unnamed;

public interface Settings extends BaseSettings {
}

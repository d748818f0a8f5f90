package clients;

/**
 * Handle of a started embedded database.
 */
public interface IEmbeddedDB {
}

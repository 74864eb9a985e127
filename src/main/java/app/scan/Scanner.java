package app.scan;

/**
 * A scanner screen: the one that hands its content to a ScanFactory.
 */
public interface Scanner {
}

/**
 * The menu background, kept between screens and dropped by a game that needs the memory.
 */
final class ImageCache {
    static Sprite background;
}

/**
 * Game as GameScreen names it.
 */
final class RoundController extends Game {
}

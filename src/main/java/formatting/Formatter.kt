package formatting

/**
 * A formatter of values of type [T]; the implementations only hold their parts.
 */
interface Formatter<T>

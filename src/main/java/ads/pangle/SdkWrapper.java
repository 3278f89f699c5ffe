package ads.pangle;

/** The adapter's handle on the Pangle SDK, whose calls ChildDirectedConfig makes through it. */
public final class SdkWrapper {
}

package notedata;

/** Saved state of a transform item (a transform takes none yet: createSnapshot() gives null). */
public class TransformSnapshot {
}

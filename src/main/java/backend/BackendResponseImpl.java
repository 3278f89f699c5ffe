/*
 * Implementation of BackendResponse with value equality, hashing and a readable toString over
 * status and wait.
 */
package backend;

import strings.LogBuilder;

import telemetry.LongFormatter;

import util.IntUtils;

final class BackendResponseImpl extends BackendResponse {
  private final long nextRequestWaitMillis;
  private final int status;

  BackendResponseImpl(int status, long nextRequestWaitMillis) {
    // Status 0 is treated as absent and rejected with NullPointerException; the factories only
    // pass 1 to 4.
    if (status == 0) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    this.nextRequestWaitMillis = nextRequestWaitMillis;
  }

  @Override
  public final long nextRequestWaitMillis() {
    return this.nextRequestWaitMillis;
  }

  @Override
  public final int status() {
    return this.status;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof BackendResponse)) {
      return false;
    }
    BackendResponse that = (BackendResponse) o;
    // Compares through the other object's accessors, so any BackendResponse with the same status
    // and wait is equal.
    if (!IntUtils.intEquals(this.status, that.status())
        || this.nextRequestWaitMillis != that.nextRequestWaitMillis()) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    long millis = this.nextRequestWaitMillis;
    // Mixes the status hash with the 64-bit wait folded to 32 bits; a wait of 2^32+1 folds to 0
    // before the final XOR.
    return (IntUtils.intHash(this.status) ^ 1000003) * 1000003 ^ ((int) (millis ^ (millis >>> 32)));
  }

  @Override
  public final String toString() {
    // The status prints by name, so 2 shows as TRANSIENT_ERROR.
    StringBuilder append =
        LogBuilder.start("BackendResponse{status=")
            .append(BackendUtils.statusName(this.status))
            .append(", nextRequestWaitMillis=");
    return LongFormatter.finishWithLong(append, this.nextRequestWaitMillis, "}");
  }
}

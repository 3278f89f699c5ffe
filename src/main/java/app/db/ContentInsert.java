package app.db;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Captures one row's values and passes them to the statement at indexes 0 to 10, in constructor
 * order. content is the only value sent with g; the rest go through h.
 */
public final class ContentInsert implements Function1 {
    public final Long clientMessageId;
    public final String content;
    public final long createdAt;
    public final long priority;
    public final long rank;
    public final long readAt;
    public final long sentAt;
    public final long size;
    public final long timestamp;
    public final long updatedAt;
    public final long version;

    @Override
    public final Object invoke(Object obj) {
        // clientMessageId is the only field that can be null. It goes to h as a Long, while every
        // other numeric field is a primitive long.
        Long clientMessageId = this.clientMessageId;
        long timestamp = this.timestamp;
        String content = this.content;
        long createdAt = this.createdAt;
        long updatedAt = this.updatedAt;
        long readAt = this.readAt;
        long sentAt = this.sentAt;
        long size = this.size;
        long priority = this.priority;
        long rank = this.rank;
        long version = this.version;
        SqlPreparedStatement statement = (SqlPreparedStatement) obj;
        // content is checked before any index is set. A null content therefore throws without
        // anything being passed to the statement.
        Intrinsics.checkNotNullParameter(content, "$content");
        Intrinsics.checkNotNullParameter(statement, "$this$execute");
        statement.bindLong(0, clientMessageId);
        statement.bindLong(1, timestamp);
        statement.bindString(2, content);
        statement.bindLong(3, createdAt);
        statement.bindLong(4, updatedAt);
        statement.bindLong(5, readAt);
        statement.bindLong(6, sentAt);
        statement.bindLong(7, size);
        statement.bindLong(8, priority);
        statement.bindLong(9, rank);
        statement.bindLong(10, version);
        return Unit.INSTANCE;
    }

    /**
     * Takes eleven positional arguments, ten of them long. Swapping two of them at a call site
     * still compiles but sends the values to the wrong indexes.
     */
    public ContentInsert(Long clientMessageId, long timestamp, String content, long createdAt, long updatedAt, long readAt, long sentAt, long size, long priority, long rank, long version) {
        this.clientMessageId = clientMessageId;
        this.timestamp = timestamp;
        this.content = content;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.readAt = readAt;
        this.sentAt = sentAt;
        this.size = size;
        this.priority = priority;
        this.rank = rank;
        this.version = version;
    }
}

package app.db;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Captures one row's values and passes them to the statement at indexes 0 to 10, in constructor
 * order. content is the only value sent with bindString; the rest go through bindLong.
 */
public final class ContentInsert implements Function1 {
    public final Long id;
    public final String content;
    public final long senderUid;
    public final long clientMessageId;
    public final long state;
    public final long clientSendTime;
    public final long serverSendTime;
    public final long serverMessageId;
    public final long chatId;
    public final long messageType;
    public final long isRead;

    @Override
    public final Object invoke(Object obj) {
        // id is the only field that can be null. It goes to bindLong as a Long, while every
        // other numeric field is a primitive long.
        Long id = this.id;
        long chatId = this.chatId;
        String content = this.content;
        long senderUid = this.senderUid;
        long messageType = this.messageType;
        long clientSendTime = this.clientSendTime;
        long serverSendTime = this.serverSendTime;
        long serverMessageId = this.serverMessageId;
        long clientMessageId = this.clientMessageId;
        long state = this.state;
        long isRead = this.isRead;
        SqlPreparedStatement statement = (SqlPreparedStatement) obj;
        // content is checked before any index is set. A null content therefore throws without
        // anything being passed to the statement.
        Intrinsics.checkNotNullParameter(content, "$content");
        Intrinsics.checkNotNullParameter(statement, "$this$execute");
        statement.bindLong(0, id);
        statement.bindLong(1, chatId);
        statement.bindString(2, content);
        statement.bindLong(3, senderUid);
        statement.bindLong(4, messageType);
        statement.bindLong(5, clientSendTime);
        statement.bindLong(6, serverSendTime);
        statement.bindLong(7, serverMessageId);
        statement.bindLong(8, clientMessageId);
        statement.bindLong(9, state);
        statement.bindLong(10, isRead);
        return Unit.INSTANCE;
    }

    /**
     * Takes eleven positional arguments, ten of them long. Swapping two of them at a call site
     * still compiles but sends the values to the wrong indexes.
     */
    public ContentInsert(Long id, long chatId, String content, long senderUid, long messageType, long clientSendTime, long serverSendTime, long serverMessageId, long clientMessageId, long state, long isRead) {
        this.id = id;
        this.chatId = chatId;
        this.content = content;
        this.senderUid = senderUid;
        this.messageType = messageType;
        this.clientSendTime = clientSendTime;
        this.serverSendTime = serverSendTime;
        this.serverMessageId = serverMessageId;
        this.clientMessageId = clientMessageId;
        this.state = state;
        this.isRead = isRead;
    }
}

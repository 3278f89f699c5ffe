/*
 * Merges one batch of protobuf messages for a chat into the message table as a single callable
 * step. It collects the batch's server ids, loads the stored rows with those ids in the first
 * message's chat, and keys both sides by server id. Incoming messages whose server id is not
 * stored are matched once more by client message id, chat and sender, so they can reuse a stored
 * row's primary key. Then every stored and new row except deleted ones is inserted through the
 * data source with its state set to success.
 */
package app.chat.session;

import app.db.ChatMessage;
import app.db.MessageQueries;

import chat.model.ChangeType;

import com.mellalix.im.kit.proto.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

/**
 * Merges one batch of incoming messages into the stored rows, matched by server message id: only
 * server ids not stored yet are added, then the stored rows that matched are rewritten too.
 */
public final class MergeMessagesAction implements Function1 {
    public final MessageDataSource owner;
    public final List messages;
    public final long selfUid;

    public MergeMessagesAction(MessageDataSource service, List msgs, long uid) {
        this.owner = service;
        this.messages = msgs;
        this.selfUid = uid;
    }

    @Override
    public final Object invoke(Object o) {
        MessageDataSource messageDataSource = this.owner;
        List messages = this.messages;
        long selfUid = this.selfUid;
        MessageQueries messageQueries = messageDataSource.getMessageDao();
        // The chat id comes from the first message only, and first() throws on an empty list, so
        // the batch must hold at least one message.
        long chatId = ((Message) CollectionsKt.first(messages)).getChatId();
        ArrayList serverIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(messages, 10));
        Iterator idIterator = messages.iterator();
        while (idIterator.hasNext()) {
            serverIds.add(Long.valueOf(((Message) idIterator.next()).getServerMessageId()));
        }
        // Stored rows of another chat are not found here, so a batch message from a different chat
        // counts as new.
        Iterable oldMessages = messageQueries.getByServerIds(chatId, serverIds).executeAsList();
        int oldCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(oldMessages, 10));
        int minCapacity = 16;
        Map oldMap = new LinkedHashMap(oldCapacity < 16 ? 16 : oldCapacity);
        for (Object item : oldMessages) {
            // If two stored rows share a server id, the later one in the query result is kept.
            oldMap.put(((ChatMessage) item).getServerMessageId(), item);
        }
        Map existingMap = MapsKt.toMutableMap(oldMap);
        ArrayList retainMessages = new ArrayList(CollectionsKt.collectionSizeOrDefault(messages, 10));
        for (Message message : (List<Message>) messages) {
            // A message is marked as sent by the current user when its sender uid equals
            // selfUid.
            retainMessages.add(MessageMapper.fromProto(message, message.getSenderUid() == selfUid));
        }
        int newCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(retainMessages, 10));
        Map incomingMap = new LinkedHashMap(newCapacity < 16 ? 16 : newCapacity);
        for (Object item : retainMessages) {
            // A server id repeated within the batch keeps only its last message.
            incomingMap.put(((ChatMessage) item).getServerMessageId(), item);
        }
        Map messageMap = MapsKt.toMutableMap(incomingMap);
        // keep only incoming messages whose server id is not stored yet
        Iterator iterator = CollectionsKt.intersect(messageMap.keySet(), existingMap.keySet()).iterator();
        while (iterator.hasNext()) {
            messageMap.remove(Long.valueOf(((Number) iterator.next()).longValue()));
        }
        ArrayList arrayList = new ArrayList(messageMap.size());
        for (Map.Entry entry : (Set<Map.Entry>) messageMap.entrySet()) {
            Object stored;
            try {
                stored = (ChatMessage) messageDataSource.getMessageDao().getByClientMessageIdAndSenderUid(((ChatMessage) entry.getValue()).getClientMessageId(), ((ChatMessage) entry.getValue()).getChatId(), ((ChatMessage) entry.getValue()).getSenderUid()).executeAsOneOrNull();
            } catch (Throwable th) {
                // Any exception from the lookup is caught and turned into a failure value, which
                // the next check treats as no match, so the message is written as a new row.
                stored = ResultKt.createFailure(th);
            }
            if (stored instanceof Result.Failure) {
                stored = null;
            }
            ChatMessage storedMessage = (ChatMessage) stored;
            ChatMessage incoming = (ChatMessage) entry.getValue();
            // A match keeps every incoming field but takes the stored row's primary key, so the
            // write below targets that row; for example, incoming server id 5 whose client id
            // matches stored row 42 is written with id 42.
            arrayList.add(storedMessage != null ? incoming.copy(storedMessage.getId(), incoming.getChatId(), incoming.getContent(), incoming.getSenderUid(), incoming.getMessageType(),
                    incoming.getClientSendTime(), incoming.getServerSendTime(), incoming.getServerMessageId(), incoming.getClientMessageId(), incoming.getState(), incoming.isRead())
                    : incoming);
        }
        int updatedCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Map updatedMap = new LinkedHashMap(updatedCapacity >= 16 ? updatedCapacity : minCapacity);
        for (Object item : arrayList) {
            updatedMap.put(((ChatMessage) item).getServerMessageId(), item);
        }
        // New rows join the stored rows with the same chat, and all are written as delivered,
        // except the rows deleted here, which stay deleted.
        existingMap.putAll(updatedMap);
        // Keys in updatedMap were removed from the stored ids above, so putAll only adds, and a
        // server id already stored keeps the stored row, not the batch's version. With batch ids
        // 5, 6, 7 and stored id 6, this loop writes stored row 6, then 5 and 7.
        for (ChatMessage row : (Collection<ChatMessage>) existingMap.values()) {
            ChangeType deleteed = ChangeType.deleteed;
            if (row.getState() == deleteed.ordinal()) continue;
            messageDataSource.insertMessageRow(row.copy(row.getId(), row.getChatId(), row.getContent(), row.getSenderUid(), row.getMessageType(),
                    row.getClientSendTime(), row.getServerSendTime(), row.getServerMessageId(), row.getClientMessageId(), ChangeType.success.ordinal(), row.isRead()));
        }
        return Unit.INSTANCE;
    }
}

package app.chat.session;

import app.db.Message2;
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

import mapper.MessageMapper;

/**
 * Merges one batch of incoming messages into the stored rows, matched by server message id, and
 * then rewrites every row that was matched.
 */
public final class MergeMessagesAction implements Function1 {
    public final MessageDataSource owner;
    public final List messages;
    public final long senderUid;

    public MergeMessagesAction(MessageDataSource service, List msgs, long uid) {
        this.owner = service;
        this.messages = msgs;
        this.senderUid = uid;
    }

    @Override
    public final Object invoke(Object o) {
        MessageDataSource messageDataSource = this.owner;
        List messages = this.messages;
        long senderUid = this.senderUid;
        MessageQueries messageQueries = MessageDataSource.getMessageDao(messageDataSource);
        // The chat id is taken from the first message. An empty list throws here, and every
        // message is looked up under this one chat.
        long chatId = ((Message) CollectionsKt.first(messages)).getChatId();
        ArrayList serverIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(messages, 10));
        Iterator idIterator = messages.iterator();
        while (idIterator.hasNext()) {
            serverIds.add(Long.valueOf(((Message) idIterator.next()).getServerMessageId()));
        }
        Iterable oldMessages = messageQueries.getByServerIds(chatId, serverIds).executeAsList();
        int oldCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(oldMessages, 10));
        int minCapacity = 16;
        Map oldMap = new LinkedHashMap(oldCapacity < 16 ? 16 : oldCapacity);
        for (Object item : oldMessages) {
            // Rows are keyed by server message id. When ids repeat, the later row replaces the
            // earlier one.
            oldMap.put(((Message2) item).getServerMessageId(), item);
        }
        Map existingMap = MapsKt.toMutableMap(oldMap);
        ArrayList retainMessages = new ArrayList(CollectionsKt.collectionSizeOrDefault(messages, 10));
        for (Message message : (List<Message>) messages) {
            // A message is marked as sent by the current user when its sender uid equals
            // senderUid.
            retainMessages.add(MessageMapper.fromProto(message, message.getSenderUid() == senderUid));
        }
        int newCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(retainMessages, 10));
        Map message2Map = new LinkedHashMap(newCapacity < 16 ? 16 : newCapacity);
        for (Object item : retainMessages) {
            message2Map.put(((Message2) item).getServerMessageId(), item);
        }
        Map messageMap = MapsKt.toMutableMap(message2Map);
        // keep only incoming messages whose server id is already stored
        Iterator iterator = CollectionsKt.subtract(messageMap.keySet(), existingMap.keySet()).iterator();
        while (iterator.hasNext()) {
            messageMap.remove(Long.valueOf(((Number) iterator.next()).longValue()));
        }
        ArrayList arrayList = new ArrayList(messageMap.size());
        for (Map.Entry entry : (Set<Map.Entry>) messageMap.entrySet()) {
            Object stored;
            try {
                // Any throw from the lookup is treated the same as finding no row.
                stored = (Message2) MessageDataSource.getMessageDao(messageDataSource).getByClientMessageIdAndSenderUid(((Message2) entry.getValue()).getClientMessageId(), ((Message2) entry.getValue()).getChatId(), ((Message2) entry.getValue()).getSenderUid()).executeAsOneOrNull();
            } catch (Throwable th) {
                stored = ResultKt.createFailure(th);
            }
            if (stored instanceof Result.Failure) {
                stored = null;
            }
            Message2 storedMessage = (Message2) stored;
            // When a row with the same client message id exists, the incoming copy takes that
            // row's id. Otherwise the incoming row is kept as mapped.
            arrayList.add(storedMessage != null ? Message2.copy((Message2) entry.getValue(), storedMessage.getId(), 0L, 0L, 0L, 2046)
                    : (Message2) entry.getValue());
        }
        int updatedCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Map updatedMap = new LinkedHashMap(updatedCapacity >= 16 ? updatedCapacity : minCapacity);
        for (Object item : arrayList) {
            updatedMap.put(((Message2) item).getServerMessageId(), item);
        }
        // Incoming rows replace stored rows with the same server id. Stored rows with no incoming
        // match stay as they are, and are rewritten as well.
        existingMap.putAll(updatedMap);
        for (Message2 message2 : (Collection<Message2>) existingMap.values()) {
            ChangeType deleteed = ChangeType.deleteed;
            MessageDataSource.insertMessageRow(messageDataSource, Message2.copy(message2, 0L, 0L, 0L, 4, 1535));
        }
        return Unit.INSTANCE;
    }
}

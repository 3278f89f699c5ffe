package app.chat.session;

import app.db.RecentChat2;

import chat.model.ChatSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * For each chat session, updates the recent-chat row that has the same chat id or inserts a new
 * one. Every write uses the same timestamp.
 */
public final class SyncMessagesAction implements Function1 {
    public final ChatRepository repository;
    public final long timestamp;
    public final List messages;

    public SyncMessagesAction(ChatRepository repository, long timestamp, List msgs) {
        this.repository = repository;
        this.timestamp = timestamp;
        this.messages = msgs;
    }

    @Override
    public final Object invoke(Object o) {
        ChatRepository repository = this.repository;
        long timestamp = this.timestamp;
        Iterable messages = this.messages;
        List<RecentChat2> chats = repository.getQueries().getAllByUserId(timestamp).executeAsList();
        // (chat id, row id) of every stored recent chat
        ArrayList pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(chats, 10));
        Iterator iterator = chats.iterator();
        while (iterator.hasNext()) {
            RecentChat2 chat = (RecentChat2) iterator.next();
            pairs.add(new Pair(chat.getChatId(), chat.getId()));
        }
        // Linear search per session. When chat ids repeat among the stored rows, the first
        // matching row wins.
        Iterator messageIterator = messages.iterator();
        while (messageIterator.hasNext()) {
            ChatSession chatSession = (ChatSession) messageIterator.next();
            Iterator pairIterator = pairs.iterator();
            Object found;
            while (true) {
                if (!pairIterator.hasNext()) {
                    found = null;
                    break;
                }
                found = pairIterator.next();
                if (((Number) ((Pair) found).getFirst()).longValue() == chatSession.getChatId()) break;
            }
            Pair pair = (Pair) found;
            if (pair == null) {
                repository.insertRecentChat(timestamp, chatSession);
            } else {
                repository.updateRecentChat(((Number) pair.getSecond()).longValue(), timestamp, chatSession);
            }
        }
        return Unit.INSTANCE;
    }
}

/*
 * Reads all recent-chat rows of one user once and reduces them to (chat id, row id) pairs. For
 * each session it then scans the pairs linearly and updates the first row with the same chat id,
 * or inserts a new row when none matches.
 */
package app.chat.session;

import app.db.RecentChat;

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
 * one. Every write uses the same uid.
 */
public final class SaveSessionsAction implements Function1 {
    public final ChatRepository repository;
    public final long uid;
    public final List sessions;

    public SaveSessionsAction(ChatRepository repository, long uid, List sessions) {
        this.repository = repository;
        this.uid = uid;
        this.sessions = sessions;
    }

    @Override
    public final Object invoke(Object o) {
        ChatRepository repository = this.repository;
        long uid = this.uid;
        Iterable sessions = this.sessions;
        List<RecentChat> chats = repository.getQueries().getAllByUserId(uid).executeAsList();
        // (chat id, row id) of every stored recent chat
        ArrayList pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(chats, 10));
        Iterator iterator = chats.iterator();
        while (iterator.hasNext()) {
            RecentChat chat = (RecentChat) iterator.next();
            pairs.add(new Pair(chat.getChatId(), chat.getId()));
        }
        // The pairs are built before this loop and never extended, so a row inserted for one
        // session is not matched by a later session with the same chat id in the same call.
        Iterator sessionIterator = sessions.iterator();
        while (sessionIterator.hasNext()) {
            ChatSession chatSession = (ChatSession) sessionIterator.next();
            Iterator pairIterator = pairs.iterator();
            Object found;
            while (true) {
                if (!pairIterator.hasNext()) {
                    found = null;
                    break;
                }
                found = pairIterator.next();
                // If several stored rows share a chat id, only the first one in query order is
                // updated.
                if (((Number) ((Pair) found).getFirst()).longValue() == chatSession.getChatId()) break;
            }
            Pair pair = (Pair) found;
            if (pair == null) {
                repository.insertRecentChat(uid, chatSession);
            } else {
                repository.updateRecentChat(((Number) pair.getSecond()).longValue(), uid, chatSession);
            }
        }
        return Unit.INSTANCE;
    }
}

/*
 * Wraps an update of one user's recent-chat row as the function that ChatRepository.updateSession
 * runs inside a transaction.
 */
package app.chat.session;

import app.db.RecentChat;

import chat.model.ChatSession;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UpdateSessionAction implements Function1 {
    public final ChatRepository repository;
    public final ChatSession target;
    public final long uid;

    /**
     * The constructor takes uid before repository, an order unlike SaveSessionsAction's.
     */
    public UpdateSessionAction(long uid, ChatRepository repository, ChatSession session) {
        this.repository = repository;
        this.target = session;
        this.uid = uid;
    }

    /**
     * Updates the recent chat only if a row already exists for this chat id and uid. Nothing
     * is inserted otherwise.
     */
    @Override
    public final Object invoke(Object o) {
        ChatRepository chatRepository = this.repository;
        ChatSession chatSession = this.target;
        long uid = this.uid;
        // The lookup matches chat id and uid together, so another user's row for the same chat is
        // never touched.
        RecentChat recentChat = chatRepository.getQueries().getByChatId(chatSession.getChatId(), uid).executeAsOneOrNull();
        if (recentChat != null) {
            chatRepository.updateRecentChat(recentChat.getId(), uid, chatSession);
        }
        return Unit.INSTANCE;
    }
}

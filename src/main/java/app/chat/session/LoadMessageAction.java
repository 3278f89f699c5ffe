package app.chat.session;

import app.db.RecentChat2;

import chat.model.ChatSession;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LoadMessageAction implements Function1 {
    public final ChatRepository repository;
    public final ChatSession target;
    public final long timestamp;

    public LoadMessageAction(long timestamp, ChatRepository repository, ChatSession session) {
        this.repository = repository;
        this.target = session;
        this.timestamp = timestamp;
    }

    /**
     * Updates the recent chat only if a row already exists for this chat id and timestamp. Nothing
     * is inserted otherwise.
     */
    @Override
    public final Object invoke(Object o) {
        ChatRepository chatRepository = this.repository;
        ChatSession chatSession = this.target;
        long timestamp = this.timestamp;
        RecentChat2 recentChat = chatRepository.getQueries().getByChatId(chatSession.getChatId(), timestamp).executeAsOneOrNull();
        if (recentChat != null) {
            chatRepository.updateRecentChat(recentChat.getId(), timestamp, chatSession);
        }
        return Unit.INSTANCE;
    }
}

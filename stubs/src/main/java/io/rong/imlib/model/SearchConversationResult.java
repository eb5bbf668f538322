// Stand-in for RongCloud IM SDK (io.rong): the real SDK needs its cloud service and native
// libraries. One conversation found by RongIMClient.searchConversations.
package io.rong.imlib.model;

public class SearchConversationResult {
    private final Conversation conversation;
    private final int matchCount;

    public SearchConversationResult(Conversation conversation, int matchCount) {
        this.conversation = conversation;
        this.matchCount = matchCount;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public int getMatchCount() {
        return matchCount;
    }
}

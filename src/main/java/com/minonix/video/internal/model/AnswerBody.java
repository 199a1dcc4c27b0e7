/*
 * SDP answer body of type "answer"; deal forwards it with the sender to onAnswer.
 */
package com.minonix.video.internal.model;

public class AnswerBody extends CallBody {

    public String sdp;

    AnswerBody() {
        type = "answer";
    }

    @Override
    public void deal(CallMessageHandler modeDeal, final String from) {
        modeDeal.onAnswer(from, this);
    }

}

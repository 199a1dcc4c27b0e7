/*
 * ICE candidate body of type "candidate": lable holds the m-line index, id holds the media id, and
 * candidate holds the SDP line.
 */
package com.minonix.video.internal.model;

public class CandidateBody extends CallBody {

    public int lable;
    public String id;
    public String candidate;

    CandidateBody() {
        type = "candidate";
    }

    @Override
    public void deal(CallMessageHandler modeDeal, final String from) {
        modeDeal.onCandidate(from, this);
    }

}

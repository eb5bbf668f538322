/*
 * Holds only Meta and Bookmark values. Unlike pdfium-android, nothing here opens a document or
 * reads a PDF.
 */
package com.shockwave.pdfium;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for pdfium-android's PdfDocument (com.shockwave.pdfium): the real one wraps native
 * pdfium. Only the Meta and Bookmark holders that PDFView hands out.
 */
public class PdfDocument {
    public static class Meta {
        private final String title, author, subject, keywords, creator, producer, creationDate, modDate;

        public Meta(String title, String author, String subject, String keywords, String creator,
                    String producer, String creationDate, String modDate) {
            this.title = title;
            this.author = author;
            this.subject = subject;
            this.keywords = keywords;
            this.creator = creator;
            this.producer = producer;
            this.creationDate = creationDate;
            this.modDate = modDate;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getSubject() {
            return subject;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getCreator() {
            return creator;
        }

        public String getProducer() {
            return producer;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getModDate() {
            return modDate;
        }
    }

    /**
     * Nothing here sets title or pageIdx, so they stay null and 0, and children stays empty.
     */
    public static class Bookmark {
        private final List<Bookmark> children = new ArrayList<>();
        private String title;
        private long pageIdx;

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }
    }
}

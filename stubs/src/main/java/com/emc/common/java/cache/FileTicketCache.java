/*
 * Stand-in for the C6 common library: keeps an uploaded file for a later request of the same user. getNewTicket copies
 * the file into the cache's temp folder (the caller may delete its own) and returns a ticket; reclaimFile hands the
 * copy back to the same login, once, and forgets it (the caller then owns the file). Files not reclaimed within the
 * time to live are deleted.
 */
package com.emc.common.java.cache;

import com.emc.common.java.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FileTicketCache {

    private static final long TIME_TO_LIVE_MILLIS = 60L * 60L * 1000L;

    private static final FileTicketCache INSTANCE = new FileTicketCache();

    private static final class Entry {
        final String login;
        final File file;
        final long created = System.currentTimeMillis();

        Entry(String login, File file) {
            this.login = login;
            this.file = file;
        }
    }

    private final Map<Long, Entry> m_entries = new ConcurrentHashMap<Long, Entry>();
    private final SecureRandom m_random = new SecureRandom();

    private FileTicketCache() {
    }

    public static FileTicketCache getInstance() {
        return INSTANCE;
    }

    /** Keeps a copy of the file for the login; returns the ticket to reclaim it with. */
    public long getNewTicket(String login, File file) throws IOException {
        purgeExpired();
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("No file to keep: " + file);
        }
        File directory = new File(FileUtil.getTempDirectory(), "c6_file_tickets");
        directory.mkdirs();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File copy = File.createTempFile("ticket_", dot > 0 ? name.substring(dot) : ".tmp", directory);
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        long ticket;
        do {
            ticket = m_random.nextLong() & Long.MAX_VALUE;
        } while (ticket == 0 || m_entries.containsKey(ticket));
        m_entries.put(ticket, new Entry(login, copy));
        return ticket;
    }

    /** The file kept under the ticket for the same login (removed from the cache); FileNotFoundException otherwise. */
    public File reclaimFile(String login, String ticketId) throws FileNotFoundException {
        purgeExpired();
        Long ticket;
        try {
            ticket = Long.valueOf(ticketId == null ? "" : ticketId.trim());
        } catch (NumberFormatException e) {
            throw new FileNotFoundException("Invalid file ticket " + ticketId);
        }
        Entry entry = m_entries.get(ticket);
        if (entry == null || (entry.login == null ? login != null : !entry.login.equals(login))) {
            throw new FileNotFoundException("No file kept under ticket " + ticketId + " for " + login);
        }
        m_entries.remove(ticket);
        if (!entry.file.isFile()) {
            throw new FileNotFoundException("The file kept under ticket " + ticketId + " no longer exists");
        }
        return entry.file;
    }

    /** Deletes the files kept longer than the time to live; returns how many were deleted. */
    private int purgeExpired() {
        int count = 0;
        long limit = System.currentTimeMillis() - TIME_TO_LIVE_MILLIS;
        for (Iterator<Entry> it = m_entries.values().iterator(); it.hasNext();) {
            Entry entry = it.next();
            if (entry.created < limit) {
                it.remove();
                FileUtil.deleteQuietly(entry.file);
                count++;
            }
        }
        return count;
    }
}

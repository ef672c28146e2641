/*
 * Answers a file command. It lists a directory's entries or reads a whole file as UTF-8 text into
 * the model; other operations leave the model untouched.
 */
package com.sina.weibo.rdt.core.action;

import com.sina.weibo.rdt.core.RDTContext;
import com.sina.weibo.rdt.core.model.FileModel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Lists a directory or reads a file of the app for the debugger. */
public class FileAction implements CMDAction<FileModel> {
    @Override
    public void act(RDTContext context, FileModel model) {
        if (model == null || model.getFilePath() == null) {
            return;
        }
        File file = new File(model.getFilePath());
        if ("list".equals(model.getOperation())) {
            // listFiles gives null for a non-directory or unreadable path, and the result list is
            // then null.
            File[] files = file.listFiles();
            model.setResultList(files == null ? null : Arrays.asList(files));
        } else if ("content".equals(model.getOperation())) {
            try {
                // The whole file is read into memory. On an IOException the content is set to
                // null.
                model.setResultContent(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                model.setResultContent(null);
            }
        }
    }
}

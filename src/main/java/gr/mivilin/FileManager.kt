/*
 * Prunes files of the given extension whose names are dates more than seven days old, then creates
 * the target file; writeFile appends text to that file, and both calls use the working folder when
 * no path is set.
 */
package gr.mivilin

import gr.mivilin.extras.Utils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

class FileManager(var filePath: String?, var fileName: String) {

    fun init(extension: String?) {
        if (filePath.isNullOrBlank()) {
            filePath = Utils.getWorkingFolderAbsolutePath()
        }
        // Files with the given extension are named by date; those older than seven days are removed
        File(filePath!!).walk()
            .filter { !it.isDirectory() && !extension.isNullOrBlank() && it.extension == extension }
            .forEach {
                // A matching file whose name does not start with a yyyy-MM-dd date makes parse
                // throw, which stops the sweep.
                val date = SimpleDateFormat("yyyy-MM-dd").parse(it.nameWithoutExtension)
                val cal = Calendar.getInstance()
                cal.add(Calendar.DATE, -7)
                val fileDatePattern = SimpleDateFormat("yyyy-MM-dd")
                // Formatting and reparsing drops the time of day, so the cutoff is midnight seven
                // days back; a file dated exactly seven days ago equals it and is kept.
                val fileDate = fileDatePattern.parse(fileDatePattern.format(cal.time))
                if (date < fileDate) {
                    deleteFile(it.name)
                }
            }

        createFile()
    }

    private fun createFile() {
        File("$filePath/$fileName").createNewFile()
    }

    private fun deleteFile(name: String) {
        File("$filePath/$name").delete()
    }

    fun writeFile(message: String) {
        if (filePath.isNullOrBlank()) {
            filePath = Utils.getWorkingFolderAbsolutePath()
        }
        File("$filePath/$fileName").appendText(message)
    }
}

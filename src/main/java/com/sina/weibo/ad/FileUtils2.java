/*
 * Static file helpers for the ad code: reading streams and files into text or bytes, creating and
 * deleting files and directory trees, measuring directory size, spotting zip URLs and extracting
 * zip archives. Most methods report failure through a return value (false, null or 0), while the
 * OrThrow methods throw RuntimeException instead. unzip relies on fileExists to skip missing
 * archives and on deleteFileOrThrow to remove the archive once every entry has been written.
 * AdLoadTask uses getSize to measure the ad cache and deleteRecursively to remove stale cache
 * directories.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

	public class FileUtils2 {
		public static final String TAG = "com.sina.weibo.ad.k2";
		public static FileUtils2 instance = null;

		/**
		 * Creates the shared instance lazily under the class lock; all other methods are static
		 * and need no instance.
		 */
		public synchronized static FileUtils2 getInstance() {
			if (instance == null) {
				instance = new FileUtils2();
			}
			return instance;
		}

		/**
		 * 从流读取字符串
		 * @param input
		 * @return
		 */
		public static StringBuilder readStreamToBuilder(final InputStream input) {
			// Decodes with the platform default charset, 1024 chars at a time; on an IOException
			// the text read so far is returned, and both the reader and the given stream are
			// closed.
			StringBuilder ret = new StringBuilder();
			InputStreamReader inputStreamReader = null;
			try {
				char[] temp = new char[1024];
				inputStreamReader = new InputStreamReader(input);
				int readCount;
				while ((readCount = inputStreamReader.read(temp)) > -1) {
					ret.append(temp, 0, readCount);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStreamReader != null) {
					try {
						inputStreamReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return ret;
		}

		/**
		 * 删除目录
		 * @param dir
		 * @return
		 */
		public static boolean deleteRecursively(final File dir) {
			// Deletes depth-first and stops at the first child that cannot be deleted, returning
			// false and leaving the remaining entries; a plain file is just deleted.
			if (dir.isDirectory()) {
				String[] children = dir.list();
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						boolean success = deleteRecursively(new File(dir, children[i]));
						if (!success) {
							return false;
						}
					}
				}
			}
			return dir.delete();
		}

		/**
		 * 判断目录是否存在
		 * @param path
		 * @return
		 */
		public static boolean dirExists(String path) {
			// An empty or null path is reported as absent without touching the file system.
			if (TextUtils.isEmpty(path)) {
				return false;
			}
			File file = new File(path);
			return file.isDirectory() && file.exists();
		}

		/**
		 * 判断文件是否存在
		 * @param path
		 * @return
		 */
		public static boolean fileExists(String path) {
			if (TextUtils.isEmpty(path)) {
				return false;
			}
			File file = new File(path);
			return file.isFile() && file.exists();
		}

		/**
		 * 判断是否为zip地址
		 * @param path
		 * @return
		 */
		public static boolean isZipUrl(String path) {
			if (TextUtils.isEmpty(path)) {
				return false;
			}
			boolean result;
			//如果是dash的zoom资源，去掉查询参数
			if (AdGreyUtils.isZoomAdSupportDash()) {
				int positionOfFirstQuestionMark = path.indexOf("?");
				if (positionOfFirstQuestionMark != -1 && positionOfFirstQuestionMark <= path.length()) {
					path = path.substring(0, positionOfFirstQuestionMark);
				}
			}
			int lastZipPosition = path.lastIndexOf(".zip");
			if (lastZipPosition == -1) {
				result = false;
			} else {
				result = true;
			}
			return result;
		}

		public static File ensureDir(File file) {
			if (file == null) {
				return null;
			}
			// A plain file at the path is deleted and replaced by a directory; null yields null.
			if (!file.exists()) {
				file.mkdirs();
			} else if (!file.isDirectory()) {
				file.delete();
				file.mkdirs();
			}
			return file;
		}

		public static long getSize(File file) {
			long ret = 0;
			// Missing or null paths count as 0; directories are summed recursively over all nested
			// files.
			if (file == null || !file.exists()) {
				return ret;
			}
			if (file.isFile()) {
				ret = file.length();
			} else {
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files) {
						ret += f.isFile() ? f.length() : getSize(f);
					}
				}
			}
			return ret;
		}

		/**
		 * 判断目录是否存在，不存在时创建该目录
		 * @param dir
		 */
		public static void mkdirsOrThrow(File dir) {
			// Throws only when the directory is missing and cannot be created; an existing plain
			// file at the path passes.
			if (!dir.exists() && !dir.mkdirs()) {
				final String message = "fail to make " + dir.getAbsolutePath();
				throw new RuntimeException(message);
			}
		}

		/**
		 * 从路径读取字符串
		 * @param path
		 * @return
		 */
		public static String readFileToString(String path) {
			String ret;
			// Any failure, including a missing file, yields null rather than an exception.
			try {
				FileInputStream inputStream = new FileInputStream(path);
				ret = readStreamToBuilder(inputStream).toString();
			} catch (Exception e) {
				ret = null;
			}
			return ret;
		}

		public static byte[] readStreamToBytes(final InputStream input) {
			// Returns null if reading fails; the given stream is closed afterwards either way.
			byte[] ret = null;
			ByteArrayOutputStream outputStream = null;
			try {
				byte[] temp = new byte[1024];
				outputStream = new ByteArrayOutputStream();
				int readCount;
				while ((readCount = input.read(temp)) > -1) {
					outputStream.write(temp, 0, readCount);
				}
				ret = outputStream.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (Exception ignore) {
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception ignore) {
					}
				}
			}
			return ret;
		}

		/**
		 * 删除某一文件或者某一目录下的所有文件
		 * 
		 */
		public static boolean deletePath(final String path) {
			// Returns false for an empty or missing path; a path that exists but is neither file
			// nor directory counts as deleted.
			if (TextUtils.isEmpty(path)){
				return false;
			}
			try {
				File file = new File(path);
				if (!file.exists()) {
					return false;
				} else {
					if (file.isDirectory()) {
						return deleteRecursively(file);
					} else if (file.isFile()) {
						return file.delete();
					} else {
						return true;
					}
				}
			} catch (Exception e) {
				LogUtils.error(TAG + "：deleteDirAndFile->" + e.toString());
				return false;
			}
		}

		public static void deleteFileOrThrow(final String path) {
			File file = new File(path);
			// A missing file is not an error; only a failed delete of an existing one throws.
			if (file.exists() && !file.delete()) {
				throw new RuntimeException(file.getAbsolutePath() + " doesn't be deleted!");
			}
		}

		public static void renameFileOrThrow(final String oldPath, final String newPath) {
			File oldFile = new File(oldPath);
			File newFile = new File(newPath);
			// A missing source is ignored; only a failed rename of an existing file throws.
			if (oldFile.exists() && !oldFile.renameTo(newFile)) {
				throw new RuntimeException(oldFile.getAbsolutePath() + " doesn't be rename to " + newFile.getAbsolutePath());
			}
		}

		public static void deleteExistingFileOrThrow(final File file) {
			if (file != null && file.exists() && !file.delete()) {
				throw new RuntimeException(file.getAbsolutePath() + " doesn't be deleted!");
			}
		}

		/**
		 * 实现zip压缩包的解压功能，解压后删除压缩包
		 *
		 * @param zipFilePath 需要解压的zip文件路径  例如  /sdcard/temp.zip
		 * @param descDir     解压到的目标目录  例如  /sdcard/
		 */
		public static void unzip(String zipFilePath, String descDir) throws IOException {
			// A missing archive is ignored without error.
			if (!FileUtils2.fileExists(zipFilePath)) {
				return;
			}
			File zipFile = new File(zipFilePath);
			File folder = new File(descDir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			ZipFile zip = new ZipFile(zipFile);
			try {
			for (Enumeration<?> entries = zip.entries(); entries.hasMoreElements(); ) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (TextUtils.isEmpty(entry.getName())){
					continue; // 跳过名称为空的条目
				}
				File desFile = new File(descDir, entry.getName());
				// 跳过路径超出目标目录的条目
				if (!desFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
					continue;
				}
				// Names ending in / are directory entries and get no file.
				if (entry.getName().endsWith("/")) {
					desFile.mkdir();
					continue;
				}
				if (!desFile.exists()) {
					File fileParentDir = desFile.getParentFile();
					if (!fileParentDir.exists()) {
						fileParentDir.mkdirs();
					}
				}
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(desFile);
				try {
					// Copies through a 1 MiB buffer; out is closed before in, and in is closed
					// even if closing out fails.
					byte buffer[] = new byte[1024 * 1024];
					int realLength = in.read(buffer);
					while (realLength != -1) {
						out.write(buffer, 0, realLength);
						realLength = in.read(buffer);
					}
				} finally {
					try {
						out.close();
					} finally {
						in.close();
					}
				}
			}
			} finally {
				// The archive is closed even if an entry fails, and deleted only after every entry
				// was extracted, so an IOException leaves it in place.
				zip.close();
			}
			// 删除文件
			deleteFileOrThrow(zipFilePath);
		}
	}

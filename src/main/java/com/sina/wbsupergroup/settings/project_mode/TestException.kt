/*
 * An unchecked exception that adds nothing to RuntimeException.
 */
package com.sina.wbsupergroup.settings.project_mode

class TestException : RuntimeException() {
}

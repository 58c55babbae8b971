package app.examreport

import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution

// No-op handler used until a statistics loader is assigned
internal val EmptyExamReportAction:
		(ExamReport, (gradeDistribution: List<GradeDistribution>) -> Unit) -> Unit
= { _, _ -> }

package app.articles.ui

/** The news list's filters: every article, the university's own, or the user's faculties'. */
enum class ArticleFilter { ALL, UNIVERSITY, FACULTIES }
